package sjs.me.domain;

import java.util.Date;

import net.sourceforge.floggy.persistence.Persistable;

import app.crm.DmlType;

/**
 * Общий интерфейс для бинов
 */

public interface BeanModel extends Persistable {

    /**
     * Дата создания записи
     */
    public void setCreatedAt(Date value);

    /**
     * Set once at construction and may be replaced later; RootBean's own deserialization
     * overwrites it.
     */
    public Date getCreatedAt();

    /**
     * Null means no pending change is recorded.
     */
    public DmlType getDMLType();

    public void setDMLType(DmlType value);

    /**
     * Дата изменения записи
     */
    public void setUpdatedAt(Date value);

    /**
     * RootBean refreshes this whenever a tracked field first changes.
     */
    public Date getUpdatedAt();

}
