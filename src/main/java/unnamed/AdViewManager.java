/*
 * Keeps at most one ad view per product id in a five-slot array, held by a lazily created single
 * instance. showAd inflates and loads a view the first time an id is shown, then reuses it by
 * moving it into the new container. destroyAd tears the view down. Both map the id to a slot
 * through productIdToIndex, so the view shown for an id is the one later destroyed for it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.sellazo.docstogo.R;

public class AdViewManager {

    private static AdViewManager instance = null;
    /**
     * One slot per supported product id, so the length must match the five ids productIdToIndex
     * accepts.
     */
    private AdView adViews[] = new AdView[5];

    private AdViewManager() {
    }

    public static AdViewManager getInstance() {
        if (instance == null){
            instance = new AdViewManager();
        }
        return instance;
    }

    /**
     * Maps ids 0, 1, 2, 255 and 256 to slots 0 to 4; for example 255 gives slot 3. Any other id
     * throws a RuntimeException, so showAd and destroyAd both fail for it.
     */
    private int productIdToIndex(int i){
        switch(i){
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 255:
                return 3;
            case 256:
                return 4;
            default:
                throw new RuntimeException("Unhandled product id in productId2Index()");
        }
    }

    public void destroyAd(int i){
        int i1 = productIdToIndex(i);
        if(adViews[i1] != null){
            ViewParent viewparent = adViews[i1].getParent();
            // The view is detached from its container before it is stopped and destroyed. Clearing
            // the slot afterwards makes the next showAd for this id inflate and load a fresh view.
            if(viewparent != null && (viewparent instanceof ViewGroup)){
                ((ViewGroup)viewparent).removeView(adViews[i1]);
            }
            adViews[i1].stopLoading();
            adViews[i1].destroy();
            adViews[i1] = null;
        }
    }

    public void showAd(int i, ViewGroup viewgroup, LayoutInflater layoutinflater){
        // Nothing happens if the container already holds a view with the ad id, so repeated calls
        // do not stack ads.
        if(viewgroup.findViewById(R.id.admob_ad_view) == null){
            int i1 = productIdToIndex(i);
            AdView adview = adViews[i1];
            // On the first show for this id, the ad layout is inflated and a load is started with
            // the emulator registered as a test device; the view is then cached in its slot for
            // reuse.
            if(adview == null){
                adview = (AdView)layoutinflater.inflate(R.layout.admob_ad, null);
                AdRequest adrequest = new AdRequest();
                adrequest.addTestDevice(AdRequest.TEST_EMULATOR);
                adview.loadAd(adrequest);
                adViews[i1] = adview;
            }
            // A cached view may still sit in another container, and an Android view can have only
            // one parent, so it is removed there first; addView would throw otherwise.
            ViewParent viewparent = adview.getParent();
            if(viewparent != null && (viewparent instanceof ViewGroup)){
                ((ViewGroup)viewparent).removeView(adview);
            }
            // -2 by -2 is WRAP_CONTENT in both directions and rule 13 is CENTER_IN_PARENT, so the
            // ad keeps its own size and is centred in the container.
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-2, -2);
            layoutparams.addRule(13);
            viewgroup.addView(adview, layoutparams);
        }
    }
}
