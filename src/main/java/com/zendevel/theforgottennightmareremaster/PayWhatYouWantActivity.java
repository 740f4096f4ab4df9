/*
 * Fills its texts from the engine's message table and wires the pay and back buttons. On pay it
 * asks StoreBilling for a purchase. A true result stores UserPurchased in the shared settings and
 * closes the screen; false leaves the screen open and shows a long toast.
 */
package com.zendevel.theforgottennightmareremaster;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.BitmapLoader;
import adventure.engine.ExamineResponse;
import adventure.engine.GameDataStore;
import app.billing.StoreBilling;
import app.ui.controls.BackClickListener;
import app.ui.controls.SettingKey;

/**
 * Pay what it's worth: a short text and a pay button. A payment the store takes marks the user
 * as purchased; otherwise a message says it did not go through.
 */
public class PayWhatYouWantActivity extends AppCompatActivity {
    public GameDataStore game = GameDataStore.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pay);
        // Only phones are locked to portrait; on a tablet, as the istablet resource decides, the
        // orientation is left free.
        if (!this.getResources().getBoolean(R.bool.istablet)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        TextView title = this.findViewById(R.id.pay_main_title);
        // Each message is fetched through game.loadStrings(this), so all four texts come from the
        // same shared GameDataStore instance.
        title.setText(game.loadStrings(this).getMessage(ExamineResponse.MenuPayWhatItsWorth));
        TextView text = this.findViewById(R.id.pay_main_text);
        text.setText(game.loadStrings(this).getMessage(ExamineResponse.PayWhatItsWorthText));
        Button payButton = this.findViewById(R.id.paybutton);
        payButton.setText(game.loadStrings(this).getMessage(ExamineResponse.PayButtonText));
        payButton.setOnClickListener(view -> pay());
        ImageButton backButton = this.findViewById(R.id.paybackbutton);
        backButton.setContentDescription(game.loadStrings(this).getMessage(ExamineResponse.NavigationBack));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    public void pay() {
        // purchase() runs on the main thread from the click, and its boolean decides the outcome
        // at once; the flag is saved only on success, so a failed payment changes no setting.
        if (StoreBilling.purchase()) {
            BitmapLoader.setBooleanSetting(this, SettingKey.UserPurchased, true);
            finish();
        } else {
            Toast.makeText(this, game.loadStrings(this).getMessage(ExamineResponse.PaymentNotCompleted), Toast.LENGTH_LONG).show();
        }
    }
}
