/*
 * Forwards each selected option id to the slide show view's setIndent, using the id itself as the
 * value.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class SlideShowPageListener extends OptionSelectListener
{
    public SlideShowPageListener(SlideShowToGoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onSelected( int slide )
    {
        SlideShowToGoActivity.getSlideShowView(activity).setIndent( slide );
    }
    
    final SlideShowToGoActivity activity;
}
