/*
 * Simulates one bank client's account for a card number. The constructor derives a four-digit
 * password from the card number, picks a random withdrawal limit tier with a matching balance, and
 * fills ten random recent operations. addOperation then records a cash-machine movement by
 * dropping the oldest operation and moving both the limit and the balance by the same amount.
 */
package urjc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

class Client {
    private int password;
    private int balance;
    private int avaiable;
    private final List<Operation> operations;
    private final Random r = new Random();
    private final long cardNumber;

    public Client(long cardNumber) {
        this.cardNumber = cardNumber;
        this.operations = imagineOperationList();
        // For card 1000000000000001 this is 23000000000000023 % 10000 = 23. setPassword can later
        // replace it.
        this.password = (int) ((cardNumber * 23) % 10000);
        double azar = r.nextDouble();
        if (azar < 0.7) { // 70% of clients
            // avaiable is the withdrawable limit in whole units, and balance, in hundredths, is
            // never below it at creation.
            this.avaiable = 300;
            this.balance = this.avaiable * 100 + r.nextInt(500000);
        } else if (azar < 0.9) {// 20% of clients
            this.avaiable = 500;
            this.balance = this.avaiable * 100 + r.nextInt(1000000);
        } else if (azar < 0.95) {// 5% of clients
            this.avaiable = 1000;
            this.balance = this.avaiable * 100 + r.nextInt(3000000);
        } else {// 5% of clients
            // This tier has no withdrawal limit at all, and its balance falls between 0 and 9999
            // hundredths.
            this.avaiable = 0;
            this.balance = this.avaiable * 100 + r.nextInt(10000);
        }

    }

    /**
     * Always yields exactly 10 operations, oldest first; addOperation relies on the list never
     * being empty and on index 0 being the oldest.
     */
    private List<Operation> imagineOperationList() {
        List<Operation> operationList = new LinkedList<>();
        for (int cont = 0; cont < 10; cont++) {
            operationList.add(imagineOperation());
        }
        Collections.sort(operationList);
        return operationList;
    }

    private Operation imagineOperation() {
        String date = getRandomInstantStr();
        // Gives a whole-unit part from 10 to 1000 in steps of 10. Appending two digits then makes
        // the value hundredths: 250 with "07" gives 25007, and 250 with "00" gives 25000.
        String amount = String.valueOf(10 * (r.nextInt(100) + 1));
        if (r.nextDouble() > 0.7) { // 30% of amounts get a random cents part, the rest end in "00"
            amount = amount + String.format(Locale.ROOT, "%02d", r.nextInt(99) + 1);
        } else {
            amount = amount + "00";
        }
        String[] options = { "Compra LuDL", "Recibo luz", "Pago cajero", "Recibo telef.", "Compra Amazon",
                "Plazo matricula", "Casa Libro", "Netflix", "Recibo agua", "Gasolina", "Hipoteca", "Transferencia",
                "Ingreso Nomina" };
        int azar = r.nextInt(options.length);
        // Only the two income labels keep a positive amount; every other label becomes a charge.
        if ( !"Ingreso Nomina".equals(options[azar]) && !"Transferencia".equals(options[azar])) { // it is not an income
            amount = "-" + amount;
        }
        return new Operation(date, options[azar], Integer.parseInt(amount));
    }

    private String getRandomInstantStr() {
        Date today = Calendar.getInstance().getTime();
        Instant limit = today.toInstant();
        int someSecondBefore60Days = r.nextInt(5184000); // random number of seconds within the last 60 days
        Instant randomInstant = limit.minusSeconds(someSecondBefore60Days);
        // The timestamp follows the system default zone, so the operation dates match the local
        // times written by getCurrentInstantStr.
        DateTimeFormatter formatter = DateTimeFormatter
        .ofPattern("yyyy/MM/dd HH:mm:ss")
        .withLocale(Locale.FRANCE)
        .withZone(ZoneId.systemDefault());
        return formatter.format(randomInstant);
    }

    public int getPassword() {
        return password;
    }

    public int getBalance() {
        return balance;
    }

    public int getAvaiable() {
        return avaiable;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public void addOperation(int amount) {
        String date = getCurrentInstantStr();
        // Dropping the first entry keeps the history at ten items.
        operations.remove(0);
        // amount is in whole units but is stored in hundredths, like balance. A withdrawal of -50
        // logs -5000, lowers avaiable by 50 and lowers balance by 5000.
        operations.add(new Operation(date, "Pago cajero", amount*100));
        avaiable +=amount;
        balance += amount*100;
    }

    private String getCurrentInstantStr() {
        Date today = Calendar.getInstance().getTime();
        DateFormat format= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(today);
    }

}
