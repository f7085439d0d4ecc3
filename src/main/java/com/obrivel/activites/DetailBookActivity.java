/*
 * Shows DetailBookFragment, built from the launching intent's extras, and reports the fragment's
 * outcome to LibraryActivity. The download, select and delete callbacks each set their own
 * LibraryActivity result code and close the screen while leaving music playing. The fragment shows
 * its dialogs through showDialog, which this activity provides as IDialogShowAble.
 */
package com.obrivel.activites;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obrivel.fragments.DetailBookFragment;
import com.obrivel.fragments.IDialogShowAble;

public class DetailBookActivity extends AppCompatToolbarMusicActivity implements DetailBookFragment.DeleteBookListener, DetailBookFragment.SelectBookListener,
    DetailBookFragment.DownloadBookListener, IDialogShowAble{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFacebookSDK();

        setContentView(R.layout.detail_book_activity_view);
        initToolbar();

        // The intent extras go unchanged to the fragment's factory; the fragment fills
        // R.id.library_book_detail.
        DetailBookFragment detailBook = DetailBookFragment.newInstance(getIntent().getExtras());
        FragmentManager frgManager = getSupportFragmentManager();
        frgManager.beginTransaction().add(R.id.library_book_detail, detailBook, "DetailBookFragment").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        addMusicMenu(menuInflater, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivityDontStopMusic();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initFacebookSDK(){

    }

    @Override
    public void showDialog(DialogFragment dialogFragment) {
        // Shows the dialog with this activity's support fragment manager, so the dialog lives
        // within this activity.
        dialogFragment.show(getSupportFragmentManager(), "Show_dialog");
    }

    @Override
    public void onBookDownload() {
        // The result is set before finishing, so the launching activity receives this code in
        // onActivityResult.
        setResult(LibraryActivity.RESULT_DETAIL_BOOK_ACTIVITY_DOWNLOAD);
        finishActivityDontStopMusic();
    }

    @Override
    public void onSelectBook() {
        setResult(LibraryActivity.RESULT_DETAIL_BOOK_ACTIVITY_CHOOSEN);
        finishActivityDontStopMusic();
    }

    @Override
    public void onDeleteBook() {
        setResult(LibraryActivity.RESULT_DETAIL_BOOK_ACTIVITY_DELETE);
        finishActivityDontStopMusic();
    }
}
