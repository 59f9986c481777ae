/*
 * Declares a generic JpaRepository with Long ids; @NoRepositoryBean stops Spring Data from
 * building a bean for this interface itself.
 */
package com.crm.rely.backend.dao.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseRepository<T> extends JpaRepository<T, Long> {
}
