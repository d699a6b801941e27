package urjc;

/**
 * One entry of a card's last operations
 */
public class Operation implements Comparable<Operation> {
    private final String date;
    private final String description;
    private final int amount;

    /**
     * @param date "yyyy/MM/dd HH:mm:ss"
     * @param amount in hundredths, negative for money out
     */
    public Operation(String date, String description, int amount) {
        this.date = date;
        this.description = description;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Oldest first. The fixed-width date format sorts in time order as plain text.
     */
    @Override
    public int compareTo(Operation other) {
        // Only the date is compared. Two operations in the same second therefore order as equal,
        // even when their descriptions or amounts differ.
        return date.compareTo(other.date);
    }
}
