package com.velvera.commonutils.shoebox

/** A fun extension to map an Analytics Event Entity to a visual cell. */
fun List<AnalyticsEventEntity>.mapToCellModel(): List<ShoeboxReceiptItemCellModel> =
        map {
            // One cell per entity, in the same order. Each cell starts collapsed.
            ShoeboxReceiptItemCellModel(
                it.service,
                it.event,
                it.log,
                it.timestamp
            )
        }
