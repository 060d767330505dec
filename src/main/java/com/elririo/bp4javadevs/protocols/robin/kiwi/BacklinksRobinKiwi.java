/*
 * Groups empty marker annotations by kind: one per feature, message, struct and enum of the Robin
 * Kiwi protocol. Every annotation has SOURCE retention and a TYPE target. They can only be placed
 * on class, interface, enum or annotation declarations, and the compiler discards them, so nothing
 * reaches class files or reflection. The outer class is abstract with a private constructor, so it
 * is never instantiated and acts only as a namespace for the four nested interfaces.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only marker annotations naming the features, messages, structs and enums of the Robin Kiwi protocol.
 */
public abstract class BacklinksRobinKiwi {
    
    // Use private constructor to avoid instantiation.
    private BacklinksRobinKiwi() {
    }
    
    /**
     * There are seven feature markers, each name ending in a version digit, as in KiwiMacro1.
     */
    public interface Features {
        // includes all Kiwi features
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiUploadControl1 {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiFirmwareUpdate1 {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiInternal1 {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiPushNotification1 {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiEncapsulation1 {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiMacro1 {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KiwiFeatureNegotiation1 {}
        
    }
    
    /**
     * There are fourteen message markers. Member types of an interface are implicitly public and
     * static, so each is reachable as, for example, BacklinksRobinKiwi.Messages.MacroMessage
     * without any modifier.
     */
    public interface Messages {
        // includes all messages known to be part of the Robin Kiwi protocol
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface UploadFinished {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FirmwareUpdateStatusResponse {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FirmwareUpdateRequest {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FirmwareFileSelected {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FirmwareAvailabilityResponse {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FirmwareAvailabilityRequest {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FeaturesRequest {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FeaturesSelect {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface FeaturesAnnounce {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface InternalControl {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface PushNotificationRegistrationMessage {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KakiEncapsulationMessage {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface KibaEncapsulationMessage {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface MacroMessage {}
        
    }
    
    /**
     * Struct and enum markers use lower camel case names, unlike the upper camel case feature and
     * message markers. Annotation names are case-sensitive, so a use site must match them exactly.
     */
    public interface Structs {
        // includes all structs known to be part of the Robin Kiwi protocol
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface dongleVersionInfo {}
        
    }
    
    /**
     * There are two enum markers, with the same SOURCE retention and TYPE target as every other
     * annotation here.
     */
    public interface Enums {
        // includes all enums known to be part of the Robin Kiwi protocol
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface firmwareUpdateStatus {}
        
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.TYPE)
        @interface smartphoneOsType {}
        
    }
    
}
