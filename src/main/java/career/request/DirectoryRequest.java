/*
 * Body for postDirectory; its single field goes out under the key "directory_i".
 */
package career.request;

public class DirectoryRequest {

    @com.google.gson.annotations.SerializedName("directory_i")
    public String directoryId;

    public DirectoryRequest(String idValue) {
        this.directoryId = idValue;
    }
}
