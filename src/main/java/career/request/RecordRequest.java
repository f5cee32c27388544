package career.request;

/** Body type of the TalentApi call of the same name; no screen sends it yet. */
public class RecordRequest {
}
