/*
 * Shows a confirmation screen with a check-mark animation and yes and no buttons. Each time the
 * view is created, plotter mode is set to 1 and the animation is loaded through Glide. Each button
 * builds a request string of the session id between text pieces from XorStringHelper or
 * DataAdapterHelper, and enqueues it on ApiClient. The no button then sends CANCEL to the parent
 * MainActivityHost, and the yes button sends CONFIRM. The piece placed after the session id
 * depends on whether the account is active.
 */
package app.designs.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.RequestQueue;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

public class SuccessFragment extends BaseFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        int step2 = 0;
        View v = inflater.inflate(R.layout.menu_fragment_designs_10_cutapplication, container, false);
        String flag = "0";
        int check = Integer.parseInt("0");
        int drawableId = 1;
        String altFlag = "0";
        View yesButton = null;
        String state;
        int step;
        if (check != 0) {
            state = "0";
            step = 6;
            v = null;
        } else {
            // Mode 1 is set on every view creation, before any view lookup or image load.
            PlotterSettings.setMode(1);
            step = 11;
            state = "0";
        }
        View animView;
        if (step != 0) {
            animView = v.findViewById(R.id.image_success_anim);
            state = "0";
            step = 0;
        } else {
            step += 7;
            animView = null;
        }
        ImageView ivAnim;
        Fragment fragment;
        if (Integer.parseInt(state) != 0) {
            step += 6;
            ivAnim = null;
            fragment = null;
        } else {
            ivAnim = (ImageView) animView;
            step += 9;
            fragment = this;
            state = "0";
        }
        RequestManager requestManager;
        if (step != 0) {
            // The Glide request is tied to this fragment's context, and drawableId becomes the
            // check-mark animation resource.
            requestManager = Glide.with(fragment.getContext());
            drawableId = R.drawable.gfx_v3_anim_checked;
            state = "0";
            step = 0;
        } else {
            step += 8;
            requestManager = null;
        }
        RequestBuilder<Drawable> requestBuilder;
        if (Integer.parseInt(state) != 0) {
            step += 7;
            requestBuilder = null;
        } else {
            // Integer.valueOf boxes the id, so Glide treats it as a resource id to load.
            requestBuilder = requestManager.load(Integer.valueOf(drawableId));
            step += 11;
            state = "0";
        }
        RequestListener<Drawable> anim;
        if (step != 0) {
            anim = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(
                        Drawable resource,
                        Object model,
                        Target<Drawable> target,
                        DataSource dataSource,
                        boolean isFirstResource
                ) {
                    // Only GIF results are limited: setLoopCount(3) plays the animation three
                    // times and then stops. Other drawables are shown as loaded.
                    if(resource instanceof GifDrawable) {
                        GifDrawable gif = (GifDrawable) resource;
                        gif.setLoopCount(3);
                    }
                    // Returning false lets Glide put the resource into the ImageView as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true marks the failure as handled, so Glide skips the target's own
                    // failure handling.
                    return true;
                }
            };
            state = "0";
            step = 0;
        } else {
            step += 4;
            anim = null;
        }
        if (Integer.parseInt(state) != 0) {
            step += 14;
        } else {
            // The listener is attached before into(), which starts the load.
            requestBuilder.listener(anim);
            requestBuilder.into(ivAnim);
            step += 5;
            state = "0";
        }
        View noButton;
        if (step != 0) {
            noButton = v.findViewById(R.id.card_btn_no);
            state = "0";
        } else {
            step2 = step + 5;
            noButton = null;
        }
        if (Integer.parseInt(state) != 0) {
            step2 += 7;
            altFlag = state;
        } else {
            ((CardView) noButton).setOnClickListener(clicked -> {
                // smallP is the piece that follows the session id in the request.
                int random = XorStringHelper.nextRandomValue();
                String smallP;
                if (random * 3 % random != 0) {
                    smallP = XorStringHelper.xorWithKey("", 40);
                } else {
                    smallP = "";
                }
                if (Integer.parseInt("0") == 0) {
                    smallP = XorStringHelper.xorWithKey(smallP, 37);
                }
                // For an inactive account, smallP is replaced by a different xorWithKey result, so
                // the request text depends on the account state.
                if (!AppSession.getInstance().isAccountActive()) {
                    int rnd_ = XorStringHelper.nextRandomValue();
                    smallP = XorStringHelper.xorWithKey(rnd_ * 2 % rnd_ == 0 ? "" : XorStringHelper.xorWithKey("", 108), 3);
                }
                ApiClient client = ApiClient.getInstance();
                Fragment actionProxy = null;
                int prefixRandom;
                int suffixRandom;
                // The request text is prefix, session id, smallP, then suffix; the second
                // constructor argument is null.
                RequestQueue.Request request = new RequestQueue.Request(new StringBuilder()
                        .append(XorStringHelper.xorWithKey((prefixRandom = XorStringHelper.nextRandomValue()) * 5 % prefixRandom != 0
                                ? DataAdapterHelper.xorWithKey(93, "") : "", 5))
                        .append(AppSession.getInstance().getSessionId()).append(smallP)
                        .append(XorStringHelper.xorWithKey((suffixRandom = XorStringHelper.nextRandomValue()) * 4 % suffixRandom == 0 ? ""
                                : DataAdapterHelper.xorWithKey(114, ""), -9)).toString(),
                        null);
                if (Integer.parseInt("0") == 0) {
                    // The request is queued before the host is told to cancel.
                    client.enqueue(request);
                    // actionProxy is set only here; the following cast requires the parent to be a
                    // MainActivityHost.
                    actionProxy = getParentFragment();
                }
                ((MainActivityHost) actionProxy).handleAction(MainActivityHost.Action.CANCEL);
            });
            step2 += 15;
        }
        if (step2 != 0) {
            yesButton = v.findViewById(R.id.card_btn_yes);
        } else {
            flag = altFlag;
        }
        if (Integer.parseInt(flag) == 0) {
            ((CardView) yesButton).setOnClickListener(clicked -> {
                // This mirrors the no button, but uses DataAdapterHelper keys 139, 176, 4 and 12
                // and finishes with CONFIRM.
                int check1 = Integer.parseInt("0");
                int value = 1;
                int key;
                int random;
                if (check1 != 0) {
                    key = 1;
                    random = 1;
                } else {
                    key = 139;
                    random = DataAdapterHelper.nextRandomValue();
                }
                String smallP_ = DataAdapterHelper.xorWithKey(key,
                        random * 3 % random == 0 ? "" : XorStringHelper.xorWithKey("", 26));
                // For an inactive account, smallP_ is rebuilt with key 176 instead of 139.
                if (!AppSession.getInstance().isAccountActive()) {
                    int divisor;
                    int key2;
                    if (Integer.parseInt("0") != 0) {
                        divisor = 1;
                        key2 = 1;
                    } else {
                        divisor = DataAdapterHelper.nextRandomValue();
                        key2 = 176;
                        value = divisor;
                    }
                    smallP_ = DataAdapterHelper.xorWithKey(key2,
                            value * 5 % divisor != 0
                            ? DataAdapterHelper.xorWithKey(13, "")
                            : "");
                }
                ApiClient client = ApiClient.getInstance();
                Fragment actionProxy = null;
                int prefixRandom;
                int suffixRandom;
                RequestQueue.Request request = new RequestQueue.Request(new StringBuilder()
                        .append(DataAdapterHelper.xorWithKey(4,
                        (prefixRandom = DataAdapterHelper.nextRandomValue()) * 5 % prefixRandom != 0 ? XorStringHelper.xorWithKey("", 40) : ""))
                        .append(AppSession.getInstance().getSessionId()).append(smallP_)
                        .append(DataAdapterHelper.xorWithKey(12,
                        (suffixRandom = DataAdapterHelper.nextRandomValue()) * 3 % suffixRandom == 0 ? ""
                        : DataAdapterHelper.xorWithKey(104, ""))).toString(), null);
                if (Integer.parseInt("0") == 0) {
                    // The request is queued before the host is told to confirm.
                    client.enqueue(request);
                    actionProxy = getParentFragment();
                }
                ((MainActivityHost) actionProxy).handleAction(MainActivityHost.Action.CONFIRM);
            });
        }
        // attachToContainer translates the view's texts, and returns null if that throws a
        // FragmentException.
        return super.attachToContainer(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
