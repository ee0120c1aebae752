/*
 * Runs one patch-order pass: first checks the patch order list, then starts sending patch orders
 * to CPS.
 */
package com.torritor.sy.sdk.core.plugin.cps;

@SuppressWarnings("all")
class PatchOrderRunnable implements Runnable{
    final CpsPatchOrder patchOrder;
    PatchOrderRunnable(CpsPatchOrder patchOrder) {
        this.patchOrder = patchOrder;
    }

    @Override
    public void run() {
        patchOrder.checkPatchOrderList();
        patchOrder.startPatchOrder2CPS();
    }
}
