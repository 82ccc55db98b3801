/*
 * Shows whether the monthly subscription is active and starts its purchase. onCreate takes the
 * shared BillingManager from the application object and sets the panel from the stored purchase
 * flag. When the purchase completes, the billing side calls back into
 * onPurshacedMontlySubscription, which refreshes the panel and shows a toast.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.interfaces.PurshacedListener;
import brasil.leonardo.letras.library.application.RepertorioCifrasApplication;
import brasil.leonardo.letras.library.billing.BillingManager;
import brasil.leonardo.letras.library.util.PrefsUtils;
import brasil.leonardo.letras.library.util.ToastUtil;

public class SubscriptionActivity extends BaseActivity implements PurshacedListener {

    private BillingManager billingManager;
    private TextView textBought;
    private Button buttonMontlySubs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription);
        initializeSimpleToolBar();
        RepertorioCifrasApplication app = (RepertorioCifrasApplication) getApplication();
        this.billingManager = app.getBillingManager();
        this.textBought = this.findViewById(R.id.textBought);
        this.buttonMontlySubs = this.findViewById(R.id.buttonMontlySubs);
        verifySubscriptionPanel();
    }

    /**
     * Reads the stored purchase flag and shows exactly one of the two views: the bought text when
     * purchased, the subscribe button otherwise.
     */
    private void verifySubscriptionPanel() {
        Boolean montlyPurchased = PrefsUtils.getMontlyPlanPurchase(this);
        if (montlyPurchased) {
            this.textBought.setVisibility(View.VISIBLE);
            this.buttonMontlySubs.setVisibility(View.GONE);
        } else {
            this.textBought.setVisibility(View.GONE);
            this.buttonMontlySubs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSimpleToolBarTitle(getString(R.string.titleSubscription));
    }

    public void onMontlySubscribe(View v) {
        // Passes this activity as the listener, so a completed purchase returns to
        // onPurshacedMontlySubscription below.
        this.billingManager.purchase(this, "assinatura_letras_free_01",this);
    }

    @Override
    public void onPurshacedMontlySubscription() {
        // Rereads the stored flag rather than assuming success, so the panel reflects whatever the
        // preference holds after the purchase.
        verifySubscriptionPanel();
        ToastUtil.makeText(this, "Parabéns!!!! Compra realizada com sucesso", Toast.LENGTH_SHORT);
    }
}
