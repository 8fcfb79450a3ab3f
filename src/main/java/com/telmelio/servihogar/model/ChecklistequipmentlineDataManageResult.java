/*
 * A class with no members that extends only Object.
 */
package com.telmelio.servihogar.model;

public class ChecklistequipmentlineDataManageResult
{
}
