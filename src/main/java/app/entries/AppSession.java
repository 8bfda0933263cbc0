package app.entries;

import app.bluetooth.BluetoothPort;
import app.bluetooth.DeviceViewModel;

/**
 * The app's one session: the account, the client info from the server, the plotter link and
 * the state of the designs screens (filter, selection, code, messages).
 */
public class AppSession {

    public enum FilterMode {
        CATEGORY,
        FAVOURITES,
        MULTI_CUT,
        MOST,
        HISTORY,
        NEW,
        SEARCH,
        PHOTO
    }

    private static AppSession instance = null;

    public final AccountData account = new AccountData();
    public final ClientInfo clientInfo = new ClientInfo();

    // the plotter link (USB, Bluetooth or serial port)
    public Transport transport = null;
    public BluetoothPort port = null;
    public DeviceViewModel deviceViewModel = null;

    private FilterMode filterMode = FilterMode.FAVOURITES;
    private String categoryCode = "";
    private String searchText = "";
    private int scrollOffset = 0;
    private boolean multiCut = false;
    private int multiCutCount = 0;
    private String code = "";
    private boolean restoreLast = false;
    private boolean pending = false;
    private boolean warranty = false;
    private String photoFileName = null;
    private String statusMessage = null;

    public static synchronized AppSession getInstance() {
        if (instance == null)
            instance = new AppSession();
        return instance;
    }

    private AppSession() {
    }

    public boolean isConnected() {
        return transport != null;
    }

    public boolean isLoggedIn() {
        return ApiClient.getAccountName() != null;
    }

    public boolean isAccountActive() {
        return ApiClient.isAccountActive();
    }

    public String getEmail() {
        return ApiClient.getAccountEmail();
    }

    public String getSessionId() {
        return ApiClient.getAuthToken();
    }

    public String getAccountId() {
        return String.valueOf(account.getId());
    }

    // plotter link status from the Bluetooth watchdog (0 closed, 2 no reply, 3 replying)
    public void setStatus(int status) {
        clientInfo.status = status;
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setMultiCut(boolean multiCut) {
        this.multiCut = multiCut;
    }

    // a multi-cut was chosen: the chosen count is kept in multiCutCount
    public boolean isMultiCut() {
        return multiCut;
    }

    public void setMultiCutCount(int multiCutCount) {
        this.multiCutCount = multiCutCount;
    }

    // pieces the cut needs from the foil code: the multi-cut count, else one
    public int getQuantity() {
        return multiCut ? multiCutCount : 1;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean isRestoreLast() {
        return restoreLast;
    }

    public void setRestoreLast(boolean restoreLast) {
        this.restoreLast = restoreLast;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setWarranty(boolean warranty) {
        this.warranty = warranty;
    }

    // a warranty cut: the photo of the damaged foil is taken
    public boolean isWarranty() {
        return warranty;
    }

    // a cut that needs a foil code (every cut but a warranty cut)
    public boolean isFoil() {
        return !warranty;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    // forgets the designs flow's choices (filter, category, code, multi-cut, warranty photo)
    public void clearSession() {
        filterMode = FilterMode.FAVOURITES;
        categoryCode = "";
        searchText = "";
        multiCut = false;
        multiCutCount = 0;
        code = "";
        pending = false;
        warranty = false;
        photoFileName = null;
        statusMessage = null;
    }
}
