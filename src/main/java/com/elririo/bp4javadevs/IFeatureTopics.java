package com.elririo.bp4javadevs;

/**
 * Defines topic/type of a feature
 * 
 */
public interface IFeatureTopics
{
    /**
     * Name of this topic, as reached through IFeatureNames.getTopic().
     */
    public String getName();
}
