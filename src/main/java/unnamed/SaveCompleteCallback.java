package unnamed;

import com.sellazo.docstogo.R;

/**
 * Finishes a save. On failure it reports the error; on success it optionally moves the entry and
 * then reloads.
 */
class SaveCompleteCallback implements BackgroundTaskCallback {
    
    final GoogleDocsProvider provider;
    String m_name;
    String m_folder;
    boolean m_doMove;

    SaveCompleteCallback(GoogleDocsProvider f, String name, String folder, boolean doMove) {
        provider = f;
        m_name = name;
        m_folder = folder;
        m_doMove = doMove;
    }
    
    /**
     * Called when save completes.
     */
    @Override
    public void onError(Throwable error) {
        if (error != null) {
            DialogHelper.showFlaggedMessage(provider.activity, true, this.provider.resources.getString(R.string.STR_GDOCS_LOGIN_FAILED),
            new DocumentInfoCallback(this));
            error.printStackTrace();
        } else {
            if (m_doMove) {
                // The move is recorded before loadAsync starts.
                provider.prefs.setGdocsCredentials(m_name, m_folder);
            }
            provider.loadAsync();
        }
    }
}
