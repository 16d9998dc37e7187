package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiResponse;
import app.api.BackIssueApi;

/**
 * The back issues page.
 * Each call gets a fresh holder, filled by a new BackIssueApi.
 */
public class CharacterViewModel extends ViewModel {
    private MutableLiveData<ApiResponse> loadCharacterResult = new MutableLiveData<>();

    public LiveData<ApiResponse> loadCharacter(String shopperId) {
        loadCharacterResult = new MutableLiveData<>();
        new BackIssueApi().fetchBackIssues(loadCharacterResult, shopperId);
        return loadCharacterResult;
    }
}
