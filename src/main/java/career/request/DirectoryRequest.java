package career.request;

public class DirectoryRequest {

    @s6.c_2("directory_i")
    public String directoryId;

    /**
     * Carries only directoryId, taken straight from the caller.
     */
    public DirectoryRequest(String idValue) {
        this.directoryId = idValue;
    }
}
