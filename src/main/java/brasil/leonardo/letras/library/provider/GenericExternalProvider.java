package brasil.leonardo.letras.library.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider declared in the manifest under the authority
 * "brasil.leonardo.letras.library.provider"; the shared folders are listed in xml/provider_paths.
 */
public class GenericExternalProvider extends FileProvider {

}
