/*
 * Confirmation dialog that shows itself as soon as it is built, which triggers onCreate to inflate
 * the layout, find its two buttons and wire them. Cancel only dismisses, while confirm runs the
 * caller's ConfirmBtn callback and then dismisses.
 */
package com.zenraren.gobeebike.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenraren.gobeebike.R;

public class HintDialog extends Dialog {
    private TextView cancel_exit_login_btn, confirm_exit_login_btn;
    private ConfirmBtn confirmBtn;
    private CancelBtn cancelBtn;

    public HintDialog(Context context, ConfirmBtn confirmBtn, int themeResId) {
        super(context, R.style.myDialog);
        this.confirmBtn = confirmBtn;
        // Calling show from the constructor runs onCreate, so callers never show it themselves.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_dialog_layout);
        // A tap outside closes the dialog without running the confirm callback.
        setCanceledOnTouchOutside(true);

        initViews();
        initDatas();
        // Listeners come after initViews because they are set on the views it finds.
        initListeners();

    }

    private void initViews() {
        cancel_exit_login_btn = (TextView) findViewById(R.id.cancel_exit_login_btn);
        confirm_exit_login_btn = (TextView) findViewById(R.id.confirm_exit_login_btn);

    }

    private void initDatas() {
    }

    private void initListeners() {
        cancel_exit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        confirm_exit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs while the dialog is still open.
                confirmBtn.confirmClick(v);
                dismiss();
            }
        });

    }


    public interface ConfirmBtn {
        public void confirmClick(View view);
    }

    public interface CancelBtn {
        public void cancelClick(View view);
    }

}
