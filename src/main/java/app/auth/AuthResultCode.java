package app.auth;

/**
 * Lists the outcome categories an authentication attempt can report.
 */
public enum AuthResultCode {
  SUCCESS, CANCEL, NETWORK_ERROR, SERVER_ERROR,
  
  AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR;
}
