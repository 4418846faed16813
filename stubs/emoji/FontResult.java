// Stand-in (library internal carried by the first commit in TaskRunner, code 14; no job of its own): a fetched font file.
package emoji;

import android.net.Uri;

public class FontResult {
    public int resultCode;
    public Uri uri;
}
