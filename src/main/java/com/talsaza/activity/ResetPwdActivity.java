/*
 * Lets the user replace the stored password. The click handler checks the old password against the
 * "store_pwd" preference, then validates and saves the new one. Left and right swipes from the
 * base class either go back or continue to the main screen once a password exists. Views are bound
 * and the button listener is set in onCreate, so onClick relies on that having run first.
 */
package com.talsaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsaza.MainActivity;
import com.talsaza.R;
import com.talsaza.utils.PreferenceUtil;

public class ResetPwdActivity extends SetupBaseActivity implements
       View.OnClickListener {
   Button okButton;
   EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_reset_pwd);
       bindViews();
       setListeners();
   }
   private void bindViews() {
       this.okButton = (Button) this.findViewById(R.id.btn_ok);
       this.oldPwdEdit = (EditText) this.findViewById(R.id.reset_pwd_et_old);
       this.newPwdEdit = (EditText) this.findViewById(R.id.reset_pwd_et_pwd);
       this.confirmPwdEdit = (EditText) this.findViewById(R.id.reset_pwd_et_confirm);
   }
   private void setListeners() {
       this.okButton.setOnClickListener(this);
   }
   /**
    * Moves on only when a non-empty password is already stored; otherwise a toast asks for one and
    * the screen stays.
    */
   @Override
   void onSwipeNext() {
       if (TextUtils.isEmpty(PreferenceUtil.getString(this, "store_pwd"))) {
                Toast.makeText(this, "Set Password", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

   }
   @Override
   void onSwipePrevious() {
       onBackPressed();
   }
   /**
    * Each check returns at the first failure, so the stored value changes only after all five
    * pass. Fields are trimmed first: an old entry of " 1234 " matches a stored "1234", and new and
    * confirm values " abc" and "abc " both become "abc" and are saved.
    */
   @Override
   public void onClick(View v) {
       String oldPwd = oldPwdEdit.getText().toString().trim();
       if (TextUtils.isEmpty(oldPwd)) {
           Toast.makeText(this.getApplicationContext(), "The Original password cant be empty !", Toast.LENGTH_SHORT).show();
           this.oldPwdEdit.requestFocus();
           return;
       }
       if (!PreferenceUtil.getString(this, "store_pwd").equals(oldPwd)) {
           Toast.makeText(this.getApplicationContext(), "The Original password is incorrect", Toast.LENGTH_SHORT).show();
           this.oldPwdEdit.requestFocus();
           return;
       }
       String pwd = newPwdEdit.getText().toString().trim();
       if (TextUtils.isEmpty(pwd)) {
           Toast.makeText(this.getApplicationContext(), "Password cant be empty !", Toast.LENGTH_SHORT).show();
           this.newPwdEdit.requestFocus();
           return;
       }
       String confirm = confirmPwdEdit.getText().toString().trim();
       if (TextUtils.isEmpty(confirm)) {
           Toast.makeText(this.getApplicationContext(), "the confirm password cant be empty !", Toast.LENGTH_SHORT).show();
           return;
       }
       if (!confirm.equals(pwd)) {
           Toast.makeText(this.getApplicationContext(), "the two passwords is not the same", Toast.LENGTH_SHORT).show();
           return;
       }
       // Writes the new password under the same key the old one was read from, so the next reset
       // compares against it.
       PreferenceUtil.putString(this.getApplicationContext(), "store_pwd", pwd);
       Toast.makeText(this,"Success", Toast.LENGTH_SHORT).show();
       finish();
   }
}
