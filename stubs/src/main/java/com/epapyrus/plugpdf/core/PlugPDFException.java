// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which no registry serves: the exception
// type its callers catch. The stand-in itself throws a plain PlugPDFException for a document it
// cannot open; the licence subtypes exist only because the callers catch them around
// PlugPDF.init, and the stand-in never throws them (it has no licensing of its own).
package com.epapyrus.plugpdf.core;

public class PlugPDFException extends RuntimeException {

    public PlugPDFException(String message) {
        super(message);
    }

    public PlugPDFException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class LicenseWrongProductVersion extends PlugPDFException {
        public LicenseWrongProductVersion(String message) {
            super(message);
        }
    }

    public static class LicenseTrialTimeOut extends PlugPDFException {
        public LicenseTrialTimeOut(String message) {
            super(message);
        }
    }

    public static class LicenseUnusableOS extends PlugPDFException {
        public LicenseUnusableOS(String message) {
            super(message);
        }
    }

    public static class LicenseMismatchAppID extends PlugPDFException {
        public LicenseMismatchAppID(String message) {
            super(message);
        }
    }

    public static class InvalidLicense extends PlugPDFException {
        public InvalidLicense(String message) {
            super(message);
        }
    }
}
