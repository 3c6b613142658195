/*
 * Builds and shows an untitled three-button dialog that reports every choice through one
 * ActionListener. The first button uses DialogButtonClickListener, and the other two use
 * ChoiceOneClickListener and ChoiceTwoClickListener. Cancelling reports action 3. When the default
 * language is Japanese, the buttons are set to 140 dp wide with weights 2, 2 and 1. showDialog
 * returns false instead of throwing when building or showing the dialog fails.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;
import com.sellazo.docstogo.R;

public class ThreeButtonDialogs
{
    ThreeButtonDialogs()
    {
    }

    private static void applyJapaneseButtonWidths(Context ctx, Button btn0, Button btn1, Button btn2)
    {
        try
        {
            String lang = Locale.getDefault().getLanguage();
            boolean isJa = lang.equals("ja");
            if (isJa)
            {
                float w = 140.0F;
                // The width is in density-independent pixels. For example, on a 1.5-density screen
                // 140 becomes 210 pixels.
                float scale = ctx.getResources().getDisplayMetrics().density;
                w *= scale;
                int width = (int) w;
                setButtonWidth(btn0, width, 2.0F);
                setButtonWidth(btn1, width, 2.0F);
                setButtonWidth(btn2, width, 1.0F);
            }
        }
        catch (Throwable e)
        {
            // the width adjustment is optional, failures are ignored
        }
    }

    private static void setButtonWidth(Button btn, int width, float weight)
    {
        ViewGroup.LayoutParams lpRaw = btn.getLayoutParams();
        // Only buttons inside a LinearLayout are resized; all others keep their layout.
        if (lpRaw instanceof LinearLayout.LayoutParams)
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lpRaw;
            lp.width = width;
            lp.weight = weight;
            btn.setLayoutParams(lpRaw);
        }
    }

    public static boolean showDialog(Context ctx, ActionListener listener)
    {
        boolean success;
        try
        {
            Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.three_button_dialog);

            Button b0 = (Button) dialog.findViewById(R.id.choiceOne);
            b0.setOnClickListener(new DialogButtonClickListener(listener, dialog));

            Button b1 = (Button) dialog.findViewById(R.id.choiceTwo);
            b1.setOnClickListener(new ChoiceOneClickListener(listener, dialog));

            Button b2 = (Button) dialog.findViewById(R.id.choiceThree);
            b2.setOnClickListener(new ChoiceTwoClickListener(listener, dialog));

            dialog.setOnCancelListener(new AlertCancelListener(listener));

            // Widths are set after the listeners are attached and before show(), so the dialog
            // first appears with its final layout.
            applyJapaneseButtonWidths(ctx, b0, b1, b2);
            dialog.show();
            success = true;
        }
        catch (Throwable e)
        {
            // The caller learns of a failure only through the false return value.
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
