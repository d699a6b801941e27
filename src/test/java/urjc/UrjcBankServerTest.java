/*
 * Tests UrjcBankServer with one valid card and one card number it rejects, wrapping each call in
 * retry because the server can throw CommunicationException. Amounts sent to doOperation and
 * returned by avaiable are whole units, while balance and operation amounts are hundredths, and
 * several checks rely on that factor of 100. Invalid cards give false, -1 or null instead of
 * throwing.
 */
package urjc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.naming.CommunicationException;

import org.junit.jupiter.api.Test;

class UrjcBankServerTest {
    // PIN of a new card is cardNumber * 23 % 10000, so 23 for this one.
    private static final long CARD = 1000000000000001L;
    private static final long INVALID_CARD = 123L;

    private final UrjcBankServer server = new UrjcBankServer();

    /**
     * Like a Supplier whose body may throw the checked CommunicationException, so server calls can
     * be handed to retry as lambdas.
     */
    interface Call<T> {
        T run() throws CommunicationException;
    }

    /**
     * The server fails at random. A call that threw changed nothing, so it is repeated; inside a
     * failure window each try waits 2 s, and the window closes within 120 s.
     */
    static <T> T retry(Call<T> call) {
        // There is no attempt limit, so a server that never recovers keeps the test running.
        while (true) {
            try {
                return call.run();
            } catch (CommunicationException e) {
                // try again
            }
        }
    }

    @Test
    void testPasswordChecksThePin() {
        // 23 is CARD's PIN; 24 is wrong and 10000 lies outside the four-digit range, so both fail.
        assertTrue(retry(() -> server.testPassword(23, CARD)));
        assertFalse(retry(() -> server.testPassword(24, CARD)));
        assertFalse(retry(() -> server.testPassword(10000, CARD)));
        assertFalse(retry(() -> server.testPassword(23, INVALID_CARD)));
    }

    @Test
    void changePasswordReplacesThePin() {
        // The new PIN holds for later calls on the same server object, so the old 23 is then
        // refused.
        assertTrue(retry(() -> server.changePassword(1234, CARD)));
        assertTrue(retry(() -> server.testPassword(1234, CARD)));
        assertFalse(retry(() -> server.testPassword(23, CARD)));
        assertFalse(retry(() -> server.changePassword(10000, CARD)));
        assertFalse(retry(() -> server.changePassword(1234, INVALID_CARD)));
    }

    @Test
    void balanceAndAvaiableOfInvalidCardAreMinusOne() {
        assertEquals(-1, retry(() -> server.balance(INVALID_CARD)));
        assertEquals(-1, retry(() -> server.avaiable(INVALID_CARD)));
    }

    @Test
    void withdrawalIsLimitedByAvaiable() {
        int avaiable = retry(() -> server.avaiable(CARD));
        int balance = retry(() -> server.balance(CARD));
        // Asking one whole unit more than available is refused; asking exactly the available
        // amount is accepted.
        assertFalse(retry(() -> server.doOperation(CARD, -(avaiable + 1))));
        assertTrue(retry(() -> server.doOperation(CARD, -avaiable)));
        // avaiable is now 0
        assertFalse(retry(() -> server.doOperation(CARD, -1)));
        assertEquals(0, retry(() -> server.avaiable(CARD)));
        // Balance is hundredths, so withdrawing 30 available units lowers 50000 to 47000.
        assertEquals(balance - avaiable * 100, retry(() -> server.balance(CARD)));
        // Deposits are not capped by avaiable, so 5 is accepted with nothing available.
        assertTrue(retry(() -> server.doOperation(CARD, 5)));
    }

    @Test
    void lastOperationsAreTheTenNewestOldestFirst() {
        List<Operation> operations = retry(() -> server.getLastOperations(CARD));
        assertEquals(10, operations.size());
        for (int i = 1; i < operations.size(); i++) {
            // Plain string comparison of the dates gives the same order as Operation.compareTo.
            assertTrue(operations.get(i - 1).getDate().compareTo(operations.get(i).getDate()) <= 0);
        }
        retry(() -> server.doOperation(CARD, 7));
        operations = retry(() -> server.getLastOperations(CARD));
        assertEquals(10, operations.size());
        // A deposit of 7 units becomes the newest, last entry, stored as 700 hundredths, and the
        // list stays at ten.
        assertEquals("Pago cajero", operations.get(9).getDescription());
        assertEquals(700, operations.get(9).getAmount());
        // An unknown card gets null, not an empty list.
        assertNull(retry(() -> server.getLastOperations(INVALID_CARD)));
    }

    @Test
    void comunicationAvaiableIsMostlyTrue() {
        int up = 0;
        for (int i = 0; i < 1000; i++) {
            if (server.comunicationAvaiable()) {
                up++;
            }
        }
        // Passes only for 901 to 999 successes, so at least one failure and fewer than a hundred
        // are required.
        assertTrue(up > 900 && up < 1000, "true " + up + " times of 1000");
    }

    @Test
    void failedOperationChangesNothing() {
        int balance = retry(() -> server.balance(CARD));
        int avaiable = retry(() -> server.avaiable(CARD));
        int done = 0;
        // Deposits one unit at a time until the first CommunicationException, whose failed call
        // must leave the account unchanged.
        while (true) {
            try {
                server.doOperation(CARD, 1);
                done++;
            } catch (CommunicationException e) {
                break;
            }
        }
        // With done = 3 the balance must rise by 300 hundredths and avaiable by 3.
        assertEquals(balance + done * 100, retry(() -> server.balance(CARD)));
        assertEquals(avaiable + done, retry(() -> server.avaiable(CARD)));
    }
}
