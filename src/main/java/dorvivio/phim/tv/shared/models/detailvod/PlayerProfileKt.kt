package dorvivio.phim.tv.shared.models.detailvod
