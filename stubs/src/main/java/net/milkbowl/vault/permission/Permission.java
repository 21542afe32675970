// Stand-in for Vault's permission service, which the plugin only declares.
package net.milkbowl.vault.permission;

/**
 * Empty, unlike Vault's, which declares methods.
 */
public abstract class Permission {
}
