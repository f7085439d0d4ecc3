/*
 * Six enum constants, none carrying data or behaviour.
 */
package characters;

public enum PostavaMoznosti {
	NEDELAM_NIC, UTECU, BOJUJU, OTEVRU_DVERE, OTEVRU_TRUHLU, VYSTAVUJI_SE_NAHODE
}
