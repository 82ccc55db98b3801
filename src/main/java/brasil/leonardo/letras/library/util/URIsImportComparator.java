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
    public int compare(DocumentFile s1, DocumentFile s2) {
        if (s1.getName() != null && s1.getName().startsWith(ZipUtils.LISTS_PREFIX)) {
            return s2.getName() != null && s2.getName().startsWith(ZipUtils.LISTS_PREFIX) ? 0 : 1;
        } else if (s2.getName() != null && s2.getName().startsWith(ZipUtils.LISTS_PREFIX)) {
            return -1;
        } else {
            return 0;
        }
    }
}
