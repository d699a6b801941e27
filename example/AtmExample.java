/*
 * Runs one command-line ATM session against the bank server: it checks the server is reachable,
 * verifies the PIN for the card, prints the balance and the available amount, applies one deposit
 * or withdrawal, then lists the card's last operations. Wrong argument count, an unreachable
 * server or a wrong PIN each end it early, and any CommunicationException ends it with a message.
 */
import javax.naming.CommunicationException;

import urjc.Operation;
import urjc.UrjcBankServer;

/**
 * An ATM session against the simulated bank server.
 * Usage: java -cp target/classes example/AtmExample.java CARD PIN AMOUNT
 * AMOUNT is in whole units: negative withdraws, positive deposits.
 */
public class AtmExample {
    public static void main(String[] args) {
        if (args.length != 3) {
            System.out.println("Usage: java -cp target/classes example/AtmExample.java CARD PIN AMOUNT");
            return;
        }
        long card = Long.parseLong(args[0]);
        int pin = Integer.parseInt(args[1]);
        int amount = Integer.parseInt(args[2]);
        UrjcBankServer server = new UrjcBankServer();
        if (!server.comunicationAvaiable()) {
            System.out.println("Bank server not available, try again later");
            return;
        }
        try {
            if (!server.testPassword(pin, card)) {
                System.out.println("Wrong PIN or card number");
                return;
            }
            // Balance comes back in hundredths, so 12345 prints as 123.45; the available amount on
            // the next line is already whole units and is printed unscaled.
            System.out.printf("Balance: %.2f%n", server.balance(card) / 100.0);
            System.out.println("Available: " + server.avaiable(card));
            // The amount goes through in whole units; false means the server refused it, for
            // example a withdrawal above the available amount.
            if (server.doOperation(card, amount)) {
                System.out.println("Operation done: " + amount);
            } else {
                System.out.println("Operation refused: " + amount);
            }
            for (Operation operation : server.getLastOperations(card)) {
                // Operation amounts are hundredths, negative for money out, scaled like the
                // balance.
                System.out.printf("%s  %-16s %10.2f%n", operation.getDate(), operation.getDescription(),
                        operation.getAmount() / 100.0);
            }
        } catch (CommunicationException e) {
            System.out.println("Communication problem: " + e.getMessage());
        }
    }
}
