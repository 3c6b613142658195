/*
 * Input filter for the new-sheet dialog's name field that caps its length and turns a typed line
 * break into a save attempt.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

class SingleLineInputFilter implements InputFilter {

   final NewSheetDialog dialog;


   SingleLineInputFilter(NewSheetDialog newsheetdialog0) {
      this.dialog = newsheetdialog0;
   }

   @Override
   public CharSequence filter(CharSequence charsequence0, int i, int i0, Spanned spanned, int i1, int i2) {
      int i3 = charsequence0.length() + this.dialog.nameField.length();
      // The total counts the whole current field plus the inserted text; it must stay under 32,
      // and reaching exactly 32 is allowed only for a single CR or LF. E.g. 31 characters plus one
      // letter is rejected.
      if(i3 <= 32 && (i3 != 32 || charsequence0.length() == 1 && (charsequence0.charAt(0) == 10 || charsequence0.charAt(0) == 13))) {
         // A typed line break submits the dialog instead of being inserted.
         if(charsequence0.length() == 1 && (charsequence0.charAt(0) == 10 || charsequence0.charAt(0) == 13)) {
            if(this.dialog.saveNewSheet()) {
               this.dialog.dismiss();
            }
            // Returning an empty string keeps the line break out of the field.
            charsequence0 = "";
         }
      } else {
         charsequence0 = "";
      }

      return charsequence0;
   }
}
