/*
 * Stand-in for an outside feature flag context that no registry here serves, built as the library
 * builds it.
 */
package com.atlassian.pipelines.feature.flag.api.entity;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Objects;

/**
 * Unlike a class generated by Immutables, this stub has no equals, hashCode or toString, so equal
 * contexts compare unequal.
 */
public final class ImmutableAnonymousContext implements AnonymousContext {
    private final String target;
    private final Map<String, String> attributes;

    private ImmutableAnonymousContext(final String target, final Map<String, String> attributes) {
        this.target = target;
        this.attributes = attributes;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String target;
        private final ImmutableMap.Builder<String, String> attributes = ImmutableMap.builder();

        private Builder() {
        }

        public Builder withTarget(final String target) {
            this.target = Objects.requireNonNull(target, "target");
            return this;
        }

        public Builder putAttribute(final String key, final String value) {
            attributes.put(key, value);
            return this;
        }

        public ImmutableAnonymousContext build() {
            return new ImmutableAnonymousContext(Objects.requireNonNull(target, "target"), attributes.build());
        }
    }
}
