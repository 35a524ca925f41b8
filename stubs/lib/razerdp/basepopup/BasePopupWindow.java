// Stand-in for razerdp BasePopup 1.x (razerdp.basepopup): only what this app calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * A full-screen popup over the activity's window. The constructor makes the view (onCreatePopupView), finds the
 * anima view (initAnimaView) and makes the click-to-dismiss view dismiss on tap; the anima view takes its own taps.
 * showPopupWindow shows it through a focusable android.widget.PopupWindow and runs initShowAnimation on the anima
 * view. dismiss (also back key, also the click-to-dismiss view) asks onBeforeDismiss, runs initExitAnimation, and
 * closes the window when that has run its duration; onDismiss follows.
 */
public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    private final Context mContext;
    private final View mPopupView, mAnimaView;
    private final PopupWindow mPopupWindow;
    private boolean mNeedPopupFade, mDismissing;
    private final Runnable mCloseWindow;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        View dismissView = getClickToDismissView();
        if (dismissView != null) dismissView.setOnClickListener(v -> dismiss());
        if (mAnimaView != null && mAnimaView != dismissView) mAnimaView.setClickable(true);
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // The window's own dismissals (back key) go through BasePopupWindow.dismiss first.
                if (mDismissing) super.dismiss();
                else BasePopupWindow.this.dismiss();
            }
        };
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this);
        mCloseWindow = mPopupWindow::dismiss;
        setNeedPopupFade(true);
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    protected Animation initExitAnimation() {
        return null;
    }

    /** Returning false keeps the popup open. */
    public boolean onBeforeDismiss() {
        return true;
    }

    @Override
    public void onDismiss() {
    }

    public Context getContext() {
        return mContext;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public <T extends View> T findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    /** Whether the whole popup fades in and out (a window animation). */
    public boolean isNeedPopupFade() {
        return mNeedPopupFade;
    }

    public void setNeedPopupFade(boolean needPopupFade) {
        mNeedPopupFade = needPopupFade;
        mPopupWindow.setAnimationStyle(needPopupFade ? android.R.style.Animation_Toast : 0);
    }

    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    /** A 300 ms fade in (in) or out. */
    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(300);
        return animation;
    }

    public void showPopupWindow() {
        mPopupView.removeCallbacks(mCloseWindow);
        mDismissing = false;
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(activity(mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
        Animation show = initShowAnimation();
        if (show != null && mAnimaView != null) mAnimaView.startAnimation(show);
    }

    public void dismiss() {
        if (!mPopupWindow.isShowing() || mDismissing || !onBeforeDismiss()) return;
        mDismissing = true;
        Animation exit = initExitAnimation();
        if (exit != null && mAnimaView != null) {
            mAnimaView.startAnimation(exit);
            mPopupView.postDelayed(mCloseWindow, exit.getDuration());
        } else {
            mCloseWindow.run();
        }
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
