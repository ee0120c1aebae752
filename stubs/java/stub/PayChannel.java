/*
 * Stand-in for the payment channel (billing is not rebuilt): it never takes money, so every order
 * it is handed stays unpaid.
 */
package stub;

import android.app.Activity;

import com.torritor.sy.sdk.core.listener.CallbackListener;

public class PayChannel {

    /**
     * Answers whether the order was paid.
     */
    public void pay(Activity activity, String orderId, CallbackListener<Boolean> paid) {
        paid.invoke(false);
    }
}
