package cn.tseeey.justtext;

import android.content.Context;
import android.text.Layout;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stands in for JustTextView (cn.tseeey.justtext), which no registry serves: a TextView whose
 * lines are justified to both edges, by the platform's justification (between characters where the
 * platform has it, which Chinese text needs; otherwise between words).
 */
public class JustTextView extends AppCompatTextView {

    public JustTextView(Context context) {
        this(context, null);
    }

    public JustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
