/*
 * Watches the activity's content view for layout changes and, once a callback is set, reports the
 * height the content should take as the soft keyboard appears or disappears. The first layout pass
 * after registration records the content height used for restoring. Each later pass compares the
 * visible window height with the previous one and calls OnUpdateHeight only when it changed.
 */
package com.solsadex.swlc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {
    private View mChildOfContent;
    private int contentHeight;
    private FrameLayout.LayoutParams frameLayoutParams;
    private IupdateHeight iupdateHeight;
    private int statusBarHeight;

    private int usableHeightPrevious;
    private boolean isfirst=true;

    public SoftHideKeyBoardUtil(Context context) {
        // context must be an Activity whose android.R.id.content is a FrameLayout with at least
        // one child; otherwise the casts fail.
        FrameLayout content = (FrameLayout) ((Activity) context)
                .findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (iupdateHeight != null) {
                            // contentHeight is captured on the first layout after
                            // setIupdateHeight, not at construction. Registering while the
                            // keyboard is up therefore records the reduced height.
                            if (isfirst) {
                                // 记录初始内容高度
                                contentHeight = mChildOfContent.getHeight();
                                isfirst=false;
                            }
                            possiblyResizeChildOfContent();
                        }
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
    }

    public interface IupdateHeight {
        public void OnUpdateHeight(int updateheight);
    }

    public void setIupdateHeight(IupdateHeight iupdateHeight) {
        this.iupdateHeight = iupdateHeight;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            int updateheight;
            // The keyboard is taken as shown when more than a quarter of the root height is
            // hidden. With root 1920 and visible 1000, 920 > 480, so the callback gets 1000 (plus
            // statusBarHeight on API 19+). A 100 px loss instead reports contentHeight.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= 19) {// Kitkat API 19
                    updateheight = usableHeightSansKeyboard - heightDifference
                            + statusBarHeight;
                } else {
                    updateheight = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                updateheight = contentHeight;
            }
            if (iupdateHeight != null)
                iupdateHeight.OnUpdateHeight(updateheight);
            usableHeightPrevious = usableHeightNow;
        }
    }

    // 获取可见区域的高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
