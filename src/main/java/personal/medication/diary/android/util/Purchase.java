package personal.medication.diary.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase JSON the billing service returns.
 */
public class Purchase {
    String mOrderId;
    String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
}
