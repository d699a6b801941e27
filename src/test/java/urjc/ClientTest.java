/*
 * Checks Client by building many fresh instances for one card and testing a property on each: the
 * range of the starting operations' amounts, that adding one operation evicts exactly the oldest,
 * and that withdrawing the whole available amount keeps the balance non-negative.
 */
package urjc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClientTest {
    private static final long CARD = 1000000000000001L;

    @Test
    void imaginedAmountsHaveWholePartTenToThousandInStepsOfTen() {
        for (int i = 0; i < 100; i++) {
            for (Operation operation : new Client(CARD).getOperations()) {
                // Amounts are hundredths, so the whole part is the absolute value divided by 100;
                // for example -25099 gives 250, which passes.
                int whole = Math.abs(operation.getAmount()) / 100;
                assertTrue(whole >= 10 && whole <= 1000 && whole % 10 == 0, "amount " + operation.getAmount());
            }
        }
    }

    @Test
    void addOperationDropsTheOldest() {
        for (int i = 0; i < 20; i++) {
            Client client = new Client(CARD);
            // The copy is taken before the add, so removeAll leaves only what the client no longer
            // holds, and exactly one entry is expected.
            List<Operation> dropped = new ArrayList<>(client.getOperations());
            client.addOperation(1);
            dropped.removeAll(client.getOperations());
            assertEquals(1, dropped.size());
            for (Operation kept : client.getOperations()) {
                // The evicted entry must not be newer than any entry kept, by Operation's date
                // ordering.
                assertTrue(dropped.get(0).compareTo(kept) <= 0);
            }
        }
    }

    @Test
    void fullWithdrawalOfNewClientLeavesNoNegativeBalance() {
        for (int i = 0; i < 500; i++) {
            Client client = new Client(CARD);
            // Withdrawing everything available must not push the balance below zero.
            client.addOperation(-client.getAvaiable());
            assertTrue(client.getBalance() >= 0, "balance " + client.getBalance());
        }
    }
}
