package app.billing;

/**
 * The state of a purchase of one product, as the billing library reported it.
 *
 */
public class PurchaseRecord {

    public enum State {
        UNSPECIFIED,
        PURCHASED,
        PENDING;
    }

    /***********************************
     * PURCHASE STATE (from Purchase)
     ************************************/
    private static final int PURCHASE_STATE_PURCHASED = 1;
    private static final int PURCHASE_STATE_PENDING = 2;

    private final String sku;
    /**
     * Not final: setState can change the state after the record is built.
     */
    private State state;

    /**
     * @param sku The purchased product id.
     * @param stateCode The purchase state code of the billing library.
     */
    PurchaseRecord(String sku, int stateCode) {
        this.sku = sku;
        switch (stateCode) {
            case PURCHASE_STATE_PURCHASED:
                this.state = State.PURCHASED;
                break;
            case PURCHASE_STATE_PENDING:
                this.state = State.PENDING;
                break;
            // Unknown codes, including 0, land here.
            default:
                this.state = State.UNSPECIFIED;
                break;
        }
    }

    public String getSku() {
        return sku;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
