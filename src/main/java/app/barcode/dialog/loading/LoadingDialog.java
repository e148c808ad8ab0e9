package app.barcode.dialog.loading;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.main.base.BaseDialog;
import app.ui.binding.ProgressItemBinding;

import fun.priritix.saomadag.R;

/**
 * 加载对话框：a spinner with a message, shown while a picture is decoded.
 */
public class LoadingDialog extends BaseDialog<ProgressItemBinding> {

    /**
     * Text under the spinner; set before show().
     */
    public String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public ProgressItemBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.dialog_loading, null, false);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        TextView messageText = view.findViewById(R.id.messageText);
        return new ProgressItemBinding((LinearLayout) view, progressBar, messageText);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    /**
     * Runs on every show, so a message changed between shows is shown too.
     */
    @Override
    protected void onStart() {
        super.onStart();
        binding.messageText.setText(message);
    }
}
