// Stand-in for RuStore Pay's deep link handler (ru.rustore.sdk.pay): hands an Intent that came back from the
// RuStore app on to a purchase in progress. The stand-in pays without leaving the app, so none is in progress.
package ru.rustore.sdk.pay;

import android.content.Intent;

import ru.rustore.sdk.pay.model.SdkTheme;

public final class IntentInteractor {

    IntentInteractor() {
    }

    public void proceedIntent(Intent intent, SdkTheme theme) {
    }
}
