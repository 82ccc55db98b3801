package brasil.leonardo.letras.library.util;

import androidx.documentfile.provider.DocumentFile;

import java.util.Comparator;

public class URIsImportComparator
        implements Comparator<DocumentFile> {

    /**
     * Names with LISTS_PREFIX sort after all others, so lists are imported last; two such names,
     * or two others, compare equal. A document without a name is not a list.
     */
    @Override
    public int compare(DocumentFile file1, DocumentFile file2) {
        if (file1.getName() != null && file1.getName().startsWith(ZipUtils.LISTS_PREFIX)) {
            return file2.getName() != null && file2.getName().startsWith(ZipUtils.LISTS_PREFIX) ? 0 : 1;
        } else if (file2.getName() != null && file2.getName().startsWith(ZipUtils.LISTS_PREFIX)) {
            return -1;
        } else {
            return 0;
        }
    }
}
