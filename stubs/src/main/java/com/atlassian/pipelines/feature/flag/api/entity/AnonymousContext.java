/*
 * Stand-in for an outside feature flag context that no registry here serves: the target a flag is
 * evaluated for, and its attributes.
 */
package com.atlassian.pipelines.feature.flag.api.entity;

import java.util.Map;

public interface AnonymousContext {
    String getTarget();

    Map<String, String> getAttributes();
}
