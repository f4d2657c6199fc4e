/*
 * Shows a full-width dialog offering two ways to pay for one product, a channel payment and an
 * in-app payment, plus a close icon. All display data comes in through the constructor, so the
 * views can be filled in onCreate without further setup calls. onCreate picks the layout for the
 * current orientation, stretches the window and deepens the dim behind it, then initViews fills
 * the texts and wires the two rows and the close icon. The handlers read the three listener fields
 * at click time rather than copying them, so the listeners can be set before or after the dialog
 * is shown.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.FennoLorSDK;

public class ZLSelectPayTypeDialog extends Dialog {

    private Context context;

    /**
     * When false, initViews replaces the channel row's label with a string resource; when true,
     * the label from the layout is kept.
     */
    private boolean isAirwallexPay;
    /**
     * These three fields may stay null; each click handler checks for null before calling them.
     */
    OnClickListener onChannelPayClickListener;
    OnClickListener onInAppPayClickListener;
    OnClickListener onCloseClickListener;

    private String productName;
    /**
     * A SpannableStringBuilder keeps any styling the caller built into the channel price, and
     * setText displays it with that styling.
     */
    private SpannableStringBuilder channelPrice;
    private String inAppPrice;

    public interface OnClickListener {
        void onClick();
    }

    public ZLSelectPayTypeDialog(Context context, String productName, SpannableStringBuilder channelPrice, String inAppPrice, boolean isAirwallexPay) {
        super(context);
        this.productName = productName;
        this.channelPrice = channelPrice;
        this.inAppPrice = inAppPrice;
        this.isAirwallexPay = isAirwallexPay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.context = this.getContext();

        // Orientation is read once here to choose between the landscape and portrait layouts.
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(context.getResources().getIdentifier("zl_airwallex_select_pay_type_dialog_landscape", "layout", context.getPackageName()));
        } else {
            setContentView(context.getResources().getIdentifier("zl_airwallex_select_pay_type_dialog_portrait", "layout", context.getPackageName()));
        }

        // 设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(context.getResources().getIdentifier("zl_sdk_transparent", "color", context.getPackageName()))));

        //设置dialog容器的宽度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // MATCH_PARENT with a zero horizontal margin lets the dialog span the full screen width
        // instead of the narrower default dialog width.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.horizontalMargin = 0.0f;

        // Changes made to the attributes object only take effect once they are written back
        // through setAttributes.
        getWindow().setAttributes(layoutParams);
        // Dim amount runs from 0 (no dimming) to 1 (fully dark), so 0.9 makes the screen behind
        // the dialog nearly black.
        getWindow().setDimAmount(0.9f);
        initViews();
    }

    public void setOnChannelPayClickListener(OnClickListener listener) {
        if (listener != null) {
            this.onChannelPayClickListener = listener;
        }
    }

    public void setOnInAppPayClickListener(OnClickListener listener) {
        if (listener != null) {
            this.onInAppPayClickListener = listener;
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        if (listener != null) {
            this.onCloseClickListener = listener;
        }
    }

    private void initViews() {
        // Every view id is resolved by name in the host package; the in-app price is shown in the
        // view named tv_google_price.
        int productNameIdentifier = context.getResources().getIdentifier("tv_product_name", "id", context.getPackageName());
        int channelPriceIdentifier = context.getResources().getIdentifier("tv_channel_price", "id", context.getPackageName());
        int inAppPriceIdentifier = context.getResources().getIdentifier("tv_google_price", "id", context.getPackageName());
        int channelPayLayoutIdentifier = context.getResources().getIdentifier("layout_channel_pay", "id", context.getPackageName());
        int inAppPayLayoutIdentifier = context.getResources().getIdentifier("layout_in_app", "id", context.getPackageName());
        int closeIdentifier = context.getResources().getIdentifier("iv_close", "id", context.getPackageName());
        int tvChannelNameIdentifier = context.getResources().getIdentifier("tv_channel_name", "id", context.getPackageName());

        TextView productNameTextView = (TextView) findViewById(productNameIdentifier);
        TextView channelPriceTextView = (TextView) findViewById(channelPriceIdentifier);
        TextView inAppPriceTextView = (TextView) findViewById(inAppPriceIdentifier);
        TextView tvChannelNameTextView = (TextView) findViewById(tvChannelNameIdentifier);

        productNameTextView.setText(productName);
        // Logs both prices at debug level under the ZLChannelSelectPayTypeDialog tag before they
        // are displayed.
        ZLLog.getInstance().d("ZLChannelSelectPayTypeDialog","channelPrice="+channelPrice+", inAppPrice="+inAppPrice);
        channelPriceTextView.setText(channelPrice);
        inAppPriceTextView.setText(inAppPrice);

        if(!isAirwallexPay) {
            // The replacement label is fetched through FennoLorSDK.getResourceString by its
            // resource name.
            tvChannelNameTextView.setText(FennoLorSDK.getResourceString("dialog_pay_with_rustore"));
        }

        LinearLayout channelPayLayout = (LinearLayout) findViewById(channelPayLayoutIdentifier);
        LinearLayout inAppPayLayout = (LinearLayout) findViewById(inAppPayLayoutIdentifier);
        ImageView closeImageView = (ImageView) findViewById(closeIdentifier);

        // Each row or icon only forwards its click to its listener, if one is set. None of these
        // handlers dismisses the dialog, so closing it is left to the listeners.
        channelPayLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onChannelPayClickListener != null) {
                    onChannelPayClickListener.onClick();
                }
            }
        });

        inAppPayLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onInAppPayClickListener != null) {
                    onInAppPayClickListener.onClick();
                }
            }
        });

        closeImageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick();
                }
            }
        });
    }
}
