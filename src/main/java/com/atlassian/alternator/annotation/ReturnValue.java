package com.atlassian.alternator.annotation;

/**
 * This annotation is used to define how the return value a method will behave.
 *
 * @see com.amazonaws.services.dynamodbv2.model.ReturnValue
 */
public @interface ReturnValue
{
    /**
     * Defines the return type used in this return value.
     *
     * @return the enum representing the behavior.
     */
    Type type();

    /**
     * These values can be used to return the values attributes affected before
     * or after an operation (put, delete, update).
     */
    public enum Type
    {
        /**
         * Each constant carries the same-named ReturnValue from both the v1 SDK (com.amazonaws)
         * and the v2 SDK (software.amazon.awssdk). Callers on either client read one annotation
         * setting. A new constant needs a counterpart in both SDKs.
         */
        NONE(com.amazonaws.services.dynamodbv2.model.ReturnValue.NONE, software.amazon.awssdk.services.dynamodb.model.ReturnValue.NONE),
        ALL_OLD(com.amazonaws.services.dynamodbv2.model.ReturnValue.ALL_OLD, software.amazon.awssdk.services.dynamodb.model.ReturnValue.ALL_OLD),
        UPDATED_OLD(com.amazonaws.services.dynamodbv2.model.ReturnValue.UPDATED_OLD, software.amazon.awssdk.services.dynamodb.model.ReturnValue.UPDATED_OLD),
        ALL_NEW(com.amazonaws.services.dynamodbv2.model.ReturnValue.ALL_NEW, software.amazon.awssdk.services.dynamodb.model.ReturnValue.ALL_NEW),
        UPDATED_NEW(com.amazonaws.services.dynamodbv2.model.ReturnValue.UPDATED_NEW, software.amazon.awssdk.services.dynamodb.model.ReturnValue.UPDATED_NEW);

        private final com.amazonaws.services.dynamodbv2.model.ReturnValue returnValue;
        private final software.amazon.awssdk.services.dynamodb.model.ReturnValue sdk2ReturnValue;

        Type(final com.amazonaws.services.dynamodbv2.model.ReturnValue returnValue, final software.amazon.awssdk.services.dynamodb.model.ReturnValue sdk2ReturnValue)
        {
            this.returnValue = returnValue;
            this.sdk2ReturnValue = sdk2ReturnValue;
        }

        /**
         * This is the v1 SDK value, for requests built with the com.amazonaws client.
         */
        public com.amazonaws.services.dynamodbv2.model.ReturnValue asDynamoDbReturnValue()
        {
            return returnValue;
        }

        /**
         * This is the v2 SDK value, for requests built with the software.amazon.awssdk client.
         */
        public software.amazon.awssdk.services.dynamodb.model.ReturnValue asDynamoDBSdk2ReturnValue()
        {
            return sdk2ReturnValue;
        }
    }
}
