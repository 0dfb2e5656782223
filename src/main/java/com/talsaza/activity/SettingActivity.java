/*
 * Shows a settings screen of four clickable rows that share this activity as their click listener.
 * One row opens the password reset screen and one shows a contact dialog; clicks on the other two
 * have no effect.
 */
package com.talsaza.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsaza.R;

public class SettingActivity extends Activity implements View.OnClickListener {

    RelativeLayout resetPwdRow;
    RelativeLayout extendSpaceRow;
    RelativeLayout autoUpdateRow;
    RelativeLayout replyRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        this.resetPwdRow = (RelativeLayout) this.findViewById(R.id.setting_rl_reset_pwd);
        this.extendSpaceRow = (RelativeLayout) this.findViewById(R.id.setting_rl_extend_space);
        this.autoUpdateRow = (RelativeLayout) this.findViewById(R.id.setting_rl_auto_update);
        this.replyRow = (RelativeLayout) this.findViewById(R.id.setting_rl_reply);
    }

    /**
     * Must run after bindViews, since it uses the fields that call fills in.
     */
    private void setListeners() {
        this.resetPwdRow.setOnClickListener(this);
        this.extendSpaceRow.setOnClickListener(this);
        this.autoUpdateRow.setOnClickListener(this);
        this.replyRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by reference against the bound fields, so a view not bound in bindViews
        // falls through every branch and is ignored.
        if (v == resetPwdRow) {
            startActivity(new Intent(this, ResetPwdActivity.class));
        } else if (v == extendSpaceRow) {

        } else if (v == autoUpdateRow) {

        } else if (v == replyRow) {
            // The dialog's OK button has an empty handler, because the dialog closes on the button
            // press by itself.
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Thanks for use");
            builder.setMessage("If you have any question please \n send to support@mail.example.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) { }
            });
            builder.show();
        }
    }
}
