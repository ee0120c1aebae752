/*
 * Stand-in for the rewarded-ad SDK (an ad service is not rebuilt): a plain dialog that names the
 * ad code id; closing it counts as watching the ad to the end and rewards.
 */
package stub;

import android.app.Activity;
import android.app.AlertDialog;

public class RewardAd {

    public static void show(Activity activity, String adCodeId, Runnable onReward) {
        new AlertDialog.Builder(activity)
                .setTitle("激励广告")
                .setMessage("广告位 " + adCodeId)
                .setOnDismissListener(dialog -> onReward.run())
                .setPositiveButton("关闭", null)
                .show();
    }
}
