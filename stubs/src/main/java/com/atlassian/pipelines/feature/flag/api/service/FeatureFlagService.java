/*
 * Stand-in for an outside feature flag client that no registry here serves. The library's caller
 * hands in the implementation.
 */
package com.atlassian.pipelines.feature.flag.api.service;

import com.atlassian.pipelines.feature.flag.api.entity.AnonymousContext;

import io.reactivex.Single;

public interface FeatureFlagService {
    Single<Boolean> getBooleanFeatureFlag(String key, boolean defaultValue, AnonymousContext context);
}
