/*
 * Pairs an OperationAnnotationProcessor with a flag recording whether it has an SDK2
 * implementation; both are fixed at construction and only read back through the getters.
 */
package com.atlassian.alternator.annotation.processor;

import com.atlassian.alternator.api.OperationAnnotationProcessor;

/**
 * Container for {@link OperationAnnotationProcessor} implementations.
 */
public class AnnotationProcessor {
    private final OperationAnnotationProcessor operationAnnotationProcessor;
    private final boolean hasSdk2Implementation;

    public AnnotationProcessor(OperationAnnotationProcessor operationAnnotationProcessor, boolean hasSdk2Implementation) {
        this.operationAnnotationProcessor = operationAnnotationProcessor;
        this.hasSdk2Implementation = hasSdk2Implementation;
    }

    /**
     * Convenience constructor for processors without an SDK2 implementation, so the flag defaults
     * to false.
     */
    public AnnotationProcessor(OperationAnnotationProcessor operationAnnotationProcessor) {
        this(operationAnnotationProcessor, false);
    }

    public boolean hasSdk2Implementation() {
        return hasSdk2Implementation;
    }

    public OperationAnnotationProcessor getProcessor() {
        return operationAnnotationProcessor;
    }
}
