// Stand-in for the Google User Messaging Platform SDK (not served from Maven Central): consent is not required and ads may be requested.
package com.google.android.ump;

public class ConsentForm {
    private ConsentForm() {}

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
