package talvatra;

/**
 * State of the transactions view that opens a session for each operation run on a transaction.
 */
public interface TransactionState {
	ClientContext2 createOperation();
}
