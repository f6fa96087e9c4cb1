package com.selrano.unadobepass.interfaces;

import java.util.List;

/**
 * The outcome of asking which resources the user is authorized for.
 */
public interface PreAuthorizedResourcesCallback {
    void onAuthorizedResources(List<String> resourceIds);

    void onAuthorizedResourcesFailure(Exception error);
}
