// Stand-in for XPopup (com.lxj.xpopup): callback of the confirm button.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
