package urjc;

import java.time.Instant;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.naming.CommunicationException;

/**
 * Simulating the bank server
 * Sometimes it can fail
 */
public final class UrjcBankServer {

    private final HashMap<Long, Client> clients = new HashMap<>();

    private final Random r = new Random();

    private static long lastError = 0;

    private static long errorDuration = 0;

    /**
     * Simulating that the balance of a client is updated in the system after withdrawal/deposit a quantity
     *
     * @param amount the operation to be done. if negative we are talking about withdrawals
     * @return true if the operation was done, false if the card number is invalid or not enough money to withdrawal a quantity, exception if some fails compromises the communication
     * @throws CommunicationException you have to prepare your program if network connection cannot be established, amount is not updated
     */
    public boolean doOperation(long cardNumber, int amount) throws CommunicationException {
        this.possibleCommunicationError();
        if(!validCardNumber(cardNumber)){ return false; }
        Client client = getClient(cardNumber);
        // Withdrawals are limited by avaiable, not by balance. Deposits are always accepted.
        if (amount < 0 && ((client.getAvaiable() == 0) ||
                (client.getAvaiable() < -amount))) {
            return false;
        } else {
            client.addOperation(amount);
        }
        return true;
    }

    /**
     * Retrieve client from system or create one if it does not exist
     */
    private Client getClient(long cardNumber) {
        // Any valid card number gets a client created on first use, so lookups never fail for a
        // 16-digit number.
        Client client = clients.get(cardNumber);
        if (client == null) {
            client = new Client(cardNumber);
            clients.put(cardNumber, client);
        }
        return client;
    }

    /**
     * Recupero del servidor el saldo total de la cuenta
     *
     * @return this is the balance of the account. negative number means an error
     * @throws CommunicationException you have to prepare your program if network connection cannot be established, amount is not updated
     */
    public int balance(long cardNumber) throws CommunicationException {
        this.possibleCommunicationError();
        if(!validCardNumber(cardNumber)){ return -1; }
        Client client = getClient(cardNumber);
        return client.getBalance();
    }

    /**
     * Recupero del servidor el saldo que tiene disponible para sacar
     *
     * @return this is the amount that can be withdrawal. negative number means an error
     * @throws CommunicationException you have to prepare your program if network connection cannot be established, amount is not updated
     */
    public int avaiable(long cardNumber) throws CommunicationException {
        this.possibleCommunicationError();
        if(!validCardNumber(cardNumber)){ return -1; }
        Client client = getClient(cardNumber);
        return client.getAvaiable();
    }

    /**
     * recupero de las operaciones del servidor
     *
     * @return List of the last operations. null mean there was an error
     * @throws CommunicationException you have to prepare your program if network connection cannot be established, operations are not updated
     */
    public List<Operation> getLastOperations(long cardNumber) throws CommunicationException {
        this.possibleCommunicationError();
        if(!validCardNumber(cardNumber)){ return null; }
        Client client = getClient(cardNumber);
        // This is the list the client itself holds, not a copy. Sorting it changes the client's
        // stored order, and callers receive that same list.
        List<Operation> operations = client.getOperations();
        Collections.sort(operations);
        return operations;
    }

    /**
     * Testing if an pincode is correct
     *
     * @param password if wrong this typically will return false
     * @return true if the password is correct, false otherwise
     * @throws CommunicationException you have to prepare your program if network connection cannot be established
     */
    public boolean testPassword(int password, long cardNumber) throws CommunicationException {
        // The range check runs before the simulated network error, so an out-of-range PIN returns
        // false and never throws.
        if (password < 0 || password > 9999) {
            return false;
        }
        this.possibleCommunicationError();
        if(!validCardNumber(cardNumber)){ return false; }
        Client client = getClient(cardNumber);
        return client.getPassword() == password;
    }

    /**
     * Change password
     *
     * @return true if it can be done, false otherwise
     * @throws CommunicationException you have to prepare your program if network connection cannot be established, pin is not updated
     */
    public boolean changePassword(int newPassword, long cardNumber) throws CommunicationException {
        // Both argument checks run before the simulated error, so invalid input returns false
        // without any chance of an exception.
        if(!validCardNumber(cardNumber)){ return false; }
        if (newPassword < 0 || newPassword > 9999) {
            return false;
        }
        this.possibleCommunicationError();
        Client client = getClient(cardNumber);
        client.setPassword(newPassword);
        return true;
    }

    static int contError = 0;
    /**
     * Represent a method used by the rest of method to simulate a network problem
     *
     * @throws CommunicationException
     */
    private void possibleCommunicationError() throws CommunicationException {
        // lastError and errorDuration are static, so a failure window opened by one server
        // instance also blocks every other instance.
        long now = Instant.now().getEpochSecond();
        // While inside the window, each call waits 2 s and then fails. The check is strictly after
        // lastError, so calls in the same second as the failure are not caught by it, and a
        // duration of 0 opens no window.
        if (now > lastError && now < ( lastError + errorDuration)) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            throw new CommunicationException("Unknown communication problem.");
        }
        // 10% probability there is an error in the system
        double azar = r.nextDouble();
        if (azar < 0.1) {
            lastError = now;
            // Opens a failure window of 0..119 seconds starting at this call.
            errorDuration = r.nextInt(120);
            throw new CommunicationException("Unknown communication problem.");
        }
    }


    private boolean validCardNumber(long cardNumber) { 
        // Accepts exactly the 16-digit numbers, from 1000000000000000 to 9999999999999999.
        return (cardNumber > 999999999999999l && cardNumber < 10000000000000000l);
    }

    /** return true when everything works ok (just for you to check that there is not any issue with the server)  
    */
    public boolean comunicationAvaiable() {
        // Independent of the failure window, so a true result does not mean the next call will
        // succeed.
        double azar = r.nextDouble();
        return azar < 0.95;
    }

}
