// Stand-in for a picture upload library that no registry serves: the same request as
// bk.PhotoRequest under the upload library's name.
package upload;

import bk.PhotoRequest;

public class UploadHelper extends PhotoRequest {
}
